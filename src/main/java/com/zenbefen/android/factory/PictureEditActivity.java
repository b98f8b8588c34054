/*
 * Lets the user page through pictures passed in the intent, place shape stickers and text comments
 * on each one, and write the composed result to a PNG file, either to keep or to share. onCreate
 * builds one inflated page per path. The pager adapter works over the same page list that delete,
 * comment and save read, so removing a page changes both. Save and share both go through
 * savePicture, which stores a callback, reloads the current page's file with Glide and hands that
 * bitmap to SaveStickersTask. The task redraws stickers and text into bitmap space off the UI
 * thread and reports the file path, or a cancel, through the stored callback. The isSave flag is
 * set before each call and picks the progress-dialog wording and whether a "saved" message stays
 * up before the dialog closes.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.pictureedit.ImageViewTouch;
import com.zenbefen.android.factory.pictureedit.LabelTextView;
import com.zenbefen.android.factory.pictureedit.Matrix3;
import com.zenbefen.android.factory.pictureedit.StickerItem;
import com.zenbefen.android.factory.pictureedit.StickerView;
import com.zenbefen.android.factory.pictureedit.TextItem;
import com.zenbefen.android.factory.util.DpOrSp2PxUtil;
import com.zenbefen.android.factory.util.SystemShareUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PictureEditActivity extends BaseSimpleActivity {
    /**
     * Menu id registered in initActionBar and matched in onMenuClick to start a share.
     */
    private static final int SHARE_PICTURE = 1;
    private TextView pager_title;
    private ViewPager viewpager;
    private ImageView tv_delete;
    private LinearLayout tv_shape;
    private LinearLayout tv_comment;
    private ImageView tv_save;
    private SimplePagerAdapter adapter;
    /**
     * Pages in the same order as pics; the adapter holds this very list, so adapter.remove shrinks
     * it too.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Picture paths from the intent; deletePicture removes a deleted path by value, keeping the
     * size in step with views.
     */
    private ArrayList<String> pics;
    private String root  = Environment.getExternalStorageDirectory().getAbsolutePath();
    private CustomDialog savePicDialog;
    private TextView process_name;
    /**
     * True for a save, false for a share; it is set just before savePicture and read later by the
     * task's dialog callbacks.
     */
    public boolean isSave;
    /**
     * Callback from the latest savePicture call; the task reports to whichever callback is stored
     * here when it finishes.
     */
    private SavePictureCallback savePictureCallback;
    private EditText editComment;
    private Button add_comment;
    /**
     * Built on the first comment tap and reused on later taps.
     */
    private CustomDialog editCommentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_typetwo_picture_edit);
        pager_title = findViewById(R.id.pager_title);
        viewpager = findViewById(R.id.viewpager);
        tv_delete = findViewById(R.id.delete);
        tv_comment = findViewById(R.id.comment);
        tv_save = findViewById(R.id.save);
        tv_shape = findViewById(R.id.shape);
        // The intent must carry a bundle "extra" with a "pictures" list, or this line throws.
        pics = (ArrayList<String>) getIntent().getBundleExtra("extra").getSerializable("pictures");
        // Reversed in place, so the last path in the intent becomes page 1.
        Collections.reverse(pics);
        for (int i = 0; i < pics.size(); i++) {
            final String path = pics.get(i);
            // Each page holds an ImageViewTouch, StickerView and LabelTextView; the path tags let
            // delete and save find the file later.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_typetwo_picture_edit_item, null);
            view.setTag(path);
            final ImageViewTouch imageviewtouch = view.findViewById(R.id.imageviewtouch);
            imageviewtouch.setTag(path);
            // The bitmap arrives asynchronously and is only for display; saving reloads the file
            // itself.
            Glide.with(getApplicationContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageviewtouch.setImageBitmap(bitmap);
                }
            });
            views.add(view);
        }
        adapter = new SimplePagerAdapter(views);
        viewpager.setAdapter(adapter);
        // With an empty list this reads "1/0" and the pager has no pages.
        pager_title.setText("1/" + views.size());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions are zero-based, so position 0 shows as 1; with 3 pictures, swiping to
                // position 2 shows "3/3".
                pager_title.setText((i + 1) + "/" + pics.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty callback means a plain save only shows and closes the progress dialog.
                if (pics.size() != 0) {
                    isSave = true;
                    savePicture(new SavePictureCallback() {
                        @Override
                        public void savePictureSucess(String filePaht) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePicture();
            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap inflates the dialog, wires its button and asks for the keyboard;
                // later taps only clear the field and show it again.
                if (editCommentDialog == null) {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.video_typetwo_picture_eidt_comment, null);
                    editComment = view1.findViewById(R.id.edit_picture_comment);
                    add_comment = view1.findViewById(R.id.add_comment);
                    add_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty input is ignored and the dialog stays open; text made only of
                            // spaces is not empty here and is added.
                            if (!editComment.getText().toString().equals("")) {
                                addComment(editComment.getText().toString());
                                editComment.setText("");
                                CustomDialog.dissmissDialog(editCommentDialog.getDialog());
                            }
                        }
                    });
                    editCommentDialog = new CustomDialog(mContext, view1, R.style.myDialogTheme);
                    editCommentDialog.showOfCommentPopDialogView();
                    // Asks for the keyboard now and also sets the dialog window to keep soft input
                    // visible.
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editComment, 0);
                    editCommentDialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    editComment.setText("");
                    editCommentDialog.showOfCommentPopDialogView();
                }
            }
        });

        tv_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addShape();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title reads "Edit picture".
        actionBar.setTitle("编辑图片");
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_typetwo_picture_edit_menu, null);
        // The inflated menu view is registered under SHARE_PICTURE, which onMenuClick routes to
        // sharePicture.
        actionBar.addMenu(SHARE_PICTURE, view, true);
    }

    @Override
    public void onMenuClick(int mid, View view) {
        super.onMenuClick(mid, view);
        switch (mid) {
            case SHARE_PICTURE:
                sharePicture();
                break;
            default:
                break;
        }
    }

    private void sharePicture() {
        // Counts pages attached to the pager, not entries in views.
        if (viewpager.getChildCount() != 0) {
            isSave = false;
            savePicture(new SavePictureCallback() {
                @Override
                public void savePictureSucess(String filePaht) {
                    // Runs only after the file is written; the composed file path is passed to the
                    // system share helper with a short caption.
                    SystemShareUtil systemShareUtil = new SystemShareUtil(mContext, "好玩!", filePaht);
                    systemShareUtil.show();
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }


    protected void deletePicture() {
        // Counts pages attached to the ViewPager; when only one is attached, the user gets a toast
        // suggesting a share instead of a delete.
        if (viewpager.getChildCount() == 1) {
            CustomToast.showToast(mContext, "最后一张了,试试分享一下吧~", Toast.LENGTH_SHORT);
        } else {
            View view = adapter.getCurrentView();
            // The page tag set in onCreate holds the picture's file path.
            String path = (String) view.getTag();
            File file = new File(path);
            // Only a regular file is deleted; a missing file is skipped, but its page is still
            // removed below.
            if (file.exists() == true && file.isFile() == true) {
                file.delete();
            }
            // Removes the page from the shared views list; because getItemPosition returns
            // POSITION_NONE, the pager rebuilds its pages.
            adapter.remove(viewpager.getCurrentItem());
            pics.remove(path);
            // The title is refreshed from the current item after removal, counting the pages left.
            pager_title.setText((viewpager.getCurrentItem() + 1) + "/" + views.size());
        }
    }

    protected void savePicture(SavePictureCallback savePictureCallback) {
        // Stored so that the task's onPostExecute or onCancelled can reach it.
        this.savePictureCallback = savePictureCallback;
        if (views.size() != 0) {
            // From now on every page stays attached to the pager.
            viewpager.setOffscreenPageLimit(views.size());
            View view = adapter.getCurrentView();
            final ImageViewTouch imageviewtouch = view.findViewById(R.id.imageviewtouch);
            SaveStickersTask task = new SaveStickersTask();
            // The page is captured now, so the composite is built from this page even if the user
            // swipes before the load ends.
            task.page = view;
            String path = (String) imageviewtouch.getTag();

            // The full file is decoded again rather than the displayed bitmap. execute only runs
            // when the load completes, so the progress dialog appears after loading.
            Glide.with(getApplicationContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    task.execute(bitmap);
                }
            });
        }

    }

    protected void addComment(String commentText) {
        if (views.size() != 0) {
            View view = adapter.getCurrentView();
            LabelTextView labeltextview = view.findViewById(R.id.labeltextview);
            // 18sp is converted to pixels on each add, so the size follows the device's density
            // and font scale.
            labeltextview.setTextSize(DpOrSp2PxUtil.sp2px(mContext, 18f));
            labeltextview.addText(Typeface.DEFAULT, commentText);
        }
    }

    protected void addShape() {
        if (views.size() != 0) {
            View view = adapter.getCurrentView();
            final StickerView stickerview = view.findViewById(R.id.stickerview);
            // The asset is decoded at 100×100 after Util.toDip conversion and added once ready, to
            // the sticker view of the page that was current at the tap.
            Glide.with(getApplicationContext()).load("file:///android_asset/picture_shape.png").asBitmap().override(Util.toDip(100), Util.toDip(100)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    stickerview.addBitImage(bitmap);
                }
            });
        }
    }

    /**
     * Returns whether the picture was written whole.
     */
    public boolean saveBitmap(Bitmap bm, String picName) {
        File f = new File(picName);
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality of 90 has no effect; the result of compress is
                // returned after the flush.
                boolean written = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                return written;
            } finally {
                // If close throws, the IOException replaces the pending return value and the
                // method returns false.
                out.close();
            }
        } catch (IOException e) {
            // Failure to open the file, for example a missing folder, also ends here as false.
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class SimplePagerAdapter extends PagerAdapter {
        /**
         * Set by setPrimaryItem; it stays null until the pager first calls that, so getCurrentView
         * can return null before the first layout.
         */
        View currentView;
        /**
         * The same list object as the activity's views field.
         */
        List<View> views;

        public SimplePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page itself, so identity is the match.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged therefore destroys and re-adds all pages, so a removed
            // page leaves the pager and the rest shift down.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }

        public void remove(int position) {
            // views.get throws for an out-of-range position before the null check is reached.
            if (views.get(position) != null) {
                views.remove(position);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the composite off the UI thread. Callbacks run in the order onPreExecute (dialog),
     * doInBackground (draw and write), then onPostExecute or onCancelled.
     */
    private final class SaveStickersTask extends AsyncTask<Bitmap, Void, String> {
        /** The page that was current when the save began; its picture is the one loaded. */
        View page;

        @Override
        protected String doInBackground(Bitmap... params) {
            // Composes the page the save began on, even if the user has swiped away since.
            View view = page;
            ImageViewTouch imageviewtouch = view.findViewById(R.id.imageviewtouch);
            StickerView stickerview = view.findViewById(R.id.stickerview);
            LabelTextView labeltextview = view.findViewById(R.id.labeltextview);

            Matrix touchMatrix = new Matrix();
            // A copy of the image view's matrix, which maps bitmap pixels onto the view.
            touchMatrix.set(imageviewtouch.getImageViewMatrix());
            // Canvas needs a mutable bitmap. RGB_565 has no alpha channel, so transparent areas of
            // the source come out opaque.
            Bitmap resultBit = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(resultBit);

            float[] data = new float[9];
            touchMatrix.getValues(data);
            // The inverse maps view coordinates back into bitmap pixels: for an image shown at
            // scale 2 and shifted 10 right, view point (30,40) maps to bitmap point (10,20).
            Matrix3 cal = new Matrix3(data);
            Matrix3 inverseMatrix = cal.inverseMatrix();
            Matrix m = new Matrix();
            m.setValues(inverseMatrix.getValues());
            // A null bank is skipped. Stickers draw in the map's iteration order, so later entries
            // paint over earlier ones.
            LinkedHashMap<Integer, StickerItem> addItems = stickerview.getBank();
            if (addItems != null) {
                for (Integer id : addItems.keySet()) {
                    StickerItem item = addItems.get(id);
                    // A copy of the sticker's on-screen matrix, so the matrix the UI thread draws
                    // with is never changed here.
                    Matrix mm = new Matrix(item.matrix);

                    // map the copy from view space into bitmap space
                    mm.postConcat(m);
                    canvas.drawBitmap(item.bitmap, mm, null);
                }
            }

            LinkedHashMap<Integer, TextItem> addItems2 = labeltextview.getBank();
            if (addItems2 != null) {
                for (Integer id : addItems2.keySet()) {
                    TextItem item = addItems2.get(id);
                    // Each text item draws itself and receives the forward image matrix, not the
                    // inverse used for stickers.
                    item.drawText(canvas, touchMatrix);
                }
            }
            // The name has one-second resolution; two saves in the same second share a name, and
            // the second write replaces the first file.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            String filename = fmt.format(new Date());
            // A failed write cancels the task, so onCancelled runs instead of onPostExecute.
            if (!saveBitmap(resultBit,Util.getScreenShotSaveOnPath()+filename+".png")) {
                cancel(false);
            }
            // The path is returned even after a failed write; a cancelled task delivers it to
            // onCancelled(String) instead.
            return Util.getScreenShotSaveOnPath()+filename+".png";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (savePictureCallback != null) {
                savePictureCallback.onCancel();
            }

        }

        /**
         * The progress dialog is closed here for a save and for a share alike.
         */
        @Override
        protected void onCancelled(String s) {
            // The super call runs the no-arg onCancelled, so the callback's onCancel fires before
            // the dialog closes.
            super.onCancelled(s);
            if (savePicDialog != null) {
                CustomDialog.dissmissDialog(savePicDialog.getDialog());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The callback runs first, so a share sheet opens while the progress dialog is still
            // up.
            if (savePictureCallback != null) {
                savePictureCallback.savePictureSucess(s);
            }
            if (savePicDialog != null) {
                if (isSave) {
                    // A save shows "saved" for 1200 ms before the dialog closes; a share closes it
                    // at once.
                    process_name.setText("已保存");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.dissmissDialog(savePicDialog.getDialog());
                        }
                    }, 1200);
                } else {
                    CustomDialog.dissmissDialog(savePicDialog.getDialog());
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog and its label are made once and reused; later runs only change the label
            // and show it again.
            if (savePicDialog == null) {
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.process_dialog, null);
                process_name = dialogView.findViewById(R.id.process_name);
                if (isSave) {
                    // The labels read "saving" for a save and "composing picture" for a share.
                    process_name.setText("正在保存");
                } else {
                    process_name.setText("图片合成中");
                }
                savePicDialog = new CustomDialog(mContext, dialogView);
            } else {
                if (isSave) {
                    process_name.setText("正在保存");
                } else {
                    process_name.setText("图片合成中");
                }
            }
            savePicDialog.showOfProgressView();
        }
    }

    public interface SavePictureCallback {
        /**
         * Receives the path of the written PNG, after the file has been written.
         */
        void savePictureSucess(String filePaht);

        /**
         * Called when the write fails and the task is cancelled.
         */
        void onCancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The comment dialog, if it was ever built, is closed after the base back handling.
        if (editCommentDialog != null) {
            CustomDialog.dissmissDialog(editCommentDialog.getDialog());
        }
    }
}
