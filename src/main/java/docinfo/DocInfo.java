package docinfo;

/**
 * A document of one of the two lists: its id and whether it is a cloud or a local one.
 */
public class DocInfo {
    public enum Type { CLOUD, LOCAL }

    /**
     * Refers to the cloud document table for CLOUD and the local document table for LOCAL.
     */
    private final long id;
    private final Type type;

    public DocInfo(long id, Type type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }
}
