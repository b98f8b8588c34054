/*
 * Checks inverseMatrix on scale 0.5 and 0.25 with translation 10 and 20. The scales become 2 and
 * 4, and the offsets become -10/0.5 = -20 and -20/0.25 = -80.
 */
package com.zenbefen.android.factory.pictureedit;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class Matrix3Test {
    @Test
    public void inverseUndoesScaleAndTranslation() {
        Matrix3 m = new Matrix3(new float[]{0.5f, 0, 10, 0, 0.25f, 20, 0, 0, 1});
        assertArrayEquals(new float[]{2, 0, -20, 0, 4, -80, 0, 0, 1}, m.inverseMatrix().getValues(), 1e-5f);
    }
}
