/*
 * Robolectric tests that drive PictureEditActivity through its views, using three blank PNGs of
 * widths 40, 50 and 60 and height 30. The distinct widths let a page's drawable width tell which
 * picture it shows. Each test clicks views, runs the main looper through PictureEditHelper, then
 * checks pages, files, dialogs, toasts or the started intent.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.PictureEditHelper.pages;
import static com.zenbefen.android.factory.PictureEditHelper.start;
import static com.zenbefen.android.factory.PictureEditHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.pictureedit.LabelTextView;
import com.zenbefen.android.factory.pictureedit.StickerView;
import com.zenbefen.android.factory.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictureEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File a, b, c;
    private PictureEditActivity activity;

    @Before
    public void setUp() throws Exception {
        a = picture("a.png", 40);
        b = picture("b.png", 50);
        c = picture("c.png", 60);
        // The paths go in as a, b, c, and the pages come back in reverse order.
        activity = start(a.getPath(), b.getPath(), c.getPath());
    }

    private File picture(String name, int width) throws Exception {
        File file = folder.newFile(name);
        // A black RGB image; only its width matters to the tests.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.pager_title)).getText().toString();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    private View current() {
        return PictureEditHelper.adapter(activity).getCurrentView();
    }

    private View barItem(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, action bar included. Exactly one match is required, so a
        // duplicated label fails the test.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void opensOnePagePerPictureLastFirst() {
        List<View> pages = pages(activity);
        // Page tags hold the picture paths, so c is page 0 and a is page 2.
        assertEquals(c.getPath(), pages.get(0).getTag());
        assertEquals(b.getPath(), pages.get(1).getTag());
        assertEquals(a.getPath(), pages.get(2).getTag());
        // A width of 60 proves the first page actually displays c, not just that it is tagged with
        // it.
        assertEquals(60, ((ImageView) current().findViewById(R.id.imageviewtouch)).getDrawable().getIntrinsicWidth());
        // The title is the 1-based position over the page count.
        assertEquals("1/3", title());
        // This only asserts that the edit label appears exactly once; the share item must also be
        // visible.
        barItem("编辑图片");
        assertTrue(barItem("分享").isShown());
    }

    @Test
    public void titleFollowsThePage() {
        // Moving to the third page makes the title 3/3.
        pager().setCurrentItem(2);
        assertEquals("3/3", title());
    }

    @Test
    public void deleteRemovesFileAndPageButKeepsTheLast() {
        // The pages are c, b, a. Deleting on page 1 removes b and leaves c and a, with a now
        // current, hence 2/2.
        pager().setCurrentItem(1);
        activity.findViewById(R.id.delete).performClick();
        assertFalse(b.exists());
        assertEquals(2, pages(activity).size());
        assertEquals("2/2", title());
        activity.findViewById(R.id.delete).performClick();
        assertFalse(a.exists());
        assertEquals("1/1", title());
        // With one page left, delete keeps the file and the page and shows a toast instead; the
        // toast text checked is the one for that case.
        activity.findViewById(R.id.delete).performClick();
        assertTrue(c.exists());
        assertEquals(1, pages(activity).size());
        assertEquals("最后一张了,试试分享一下吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentIsAddedAt18SpAndEmptyTextIgnored() {
        LabelTextView labels = current().findViewById(R.id.labeltextview);
        activity.findViewById(R.id.comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the field empty, the click does nothing: the dialog stays open and the bank stays
        // empty.
        dialog.findViewById(R.id.add_comment).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(labels.getBank().isEmpty());

        ((EditText) dialog.findViewById(R.id.edit_picture_comment)).setText("nice");
        dialog.findViewById(R.id.add_comment).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("nice", labels.getBank().get(0).text);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        // This is an exact match with delta 0: 18 sp rounded to whole pixels.
        assertEquals(Math.round(px), labels.getBank().get(0).paint.getTextSize(), 0);

        activity.findViewById(R.id.comment).performClick();
        // The same Dialog is reused, and its field is emptied when it reopens.
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.edit_picture_comment)).getText().toString());
    }

    @Test
    public void shapeIsAddedToTheCurrentPage() throws Exception {
        StickerView stickers = current().findViewById(R.id.stickerview);
        activity.findViewById(R.id.shape).performClick();
        // The sticker arrives after background work, so the test polls instead of asserting at
        // once.
        waitFor(() -> stickers.getBank().size() == 1);
        // The added sticker is 100 dp wide, converted with the system density.
        assertEquals(Util.toDip(100), stickers.getBank().get(0).bitmap.getWidth());
    }

    @Test
    public void saveWritesThePictureAtFullSize() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask runnables are collected instead of run, so the label shown while saving can be
        // checked before the work happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> !background.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView label = dialog.findViewById(R.id.process_name);
        assertEquals("正在保存", label.getText().toString());
        // Runs the save on the test thread; its result is delivered through the main looper, which
        // waitFor idles.
        background.get(0).run();
        waitFor(() -> label.getText().toString().equals("已保存"));

        File[] saved = new File(Util.getScreenShotSaveOnPath()).listFiles();
        assertEquals(1, saved.length);
        // The name is 14 digits followed by .png, and the folder must hold only this file.
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        // 60 is c's width, so the file is the picture at its own size rather than the view's size.
        assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertTrue(dialog.isShowing());
        // The dialog closes on its own after a delay, and 1200 ms of main-looper time is enough
        // for that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheComposedPicture() throws Exception {
        barItem("分享").performClick();
        // Sharing produces its file in the background, so the test waits for the started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好玩!", send.getStringExtra(Intent.EXTRA_TEXT));
        File[] saved = new File(Util.getScreenShotSaveOnPath()).listFiles();
        // The stream is the single file in the save folder, so sharing writes the picture there
        // first.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backFinishesAndDismissesTheComment() {
        activity.findViewById(R.id.comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back with the comment dialog open must both finish the screen and close the dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
