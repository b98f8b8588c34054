/*
 * Wraps a 9-float row-major matrix and inverts it as the adjugate divided by the determinant; the
 * array is stored and returned as is, so a change through either reference shows in both.
 */
package com.zenbefen.android.factory.pictureedit;

/**
 * A 3x3 matrix in android.graphics.Matrix#getValues order.
 */
public class Matrix3 {
    private float[] data;

    public Matrix3(float[] data) {
        this.data = data;
    }

    public Matrix3 inverseMatrix() {
        float[] d = data;
        // Cofactor expansion along the first row. A zero determinant makes the float divisions
        // give Infinity or NaN rather than throw. Example: scale 0.5 and 0.25 with translation 10
        // and 20 gives det 0.125, and entry 2 is (0*20 - 10*0.25) / 0.125 = -20.
        float det = d[0] * (d[4] * d[8] - d[5] * d[7]) - d[1] * (d[3] * d[8] - d[5] * d[6])
                + d[2] * (d[3] * d[7] - d[4] * d[6]);
        return new Matrix3(new float[]{
                (d[4] * d[8] - d[5] * d[7]) / det, (d[2] * d[7] - d[1] * d[8]) / det, (d[1] * d[5] - d[2] * d[4]) / det,
                (d[5] * d[6] - d[3] * d[8]) / det, (d[0] * d[8] - d[2] * d[6]) / det, (d[2] * d[3] - d[0] * d[5]) / det,
                (d[3] * d[7] - d[4] * d[6]) / det, (d[1] * d[6] - d[0] * d[7]) / det, (d[0] * d[4] - d[1] * d[3]) / det});
    }

    public float[] getValues() {
        return data;
    }
}
