package com.cyvorio.library.camera;

/**
 * Guide lines drawn over the preview by {@link GridLinesLayout}.
 */
public enum Grid {
    OFF(0),
    DRAW_3X3(3),
    DRAW_4X4(4);

    final int cells;

    Grid(int cells) {
        this.cells = cells;
    }
}
