package app.diag.pro.widget;

import android.text.method.ReplacementTransformationMethod;

/** Shows hex text in capitals (a-f as A-F) while the field keeps what was typed. */
public class MaskTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = {'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] UPPER = {'A', 'B', 'C', 'D', 'E', 'F'};

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
