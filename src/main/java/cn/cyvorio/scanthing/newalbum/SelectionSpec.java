package cn.cyvorio.scanthing.newalbum;

/**
 * Process-wide singleton, created lazily on first getInstance; its public fields are shared by
 * every reader.
 */
public final class SelectionSpec {

    public int reserved;
    public int thumbnailSize;
    public boolean countable;
    public int maxSelectable = 1;
    public int gridColumns = 4;
    /**
     * Which screen opened the album (1: the photo check), for the album's own behaviour and its
     * event reports.
     */
    public int comeFrom;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }

}
