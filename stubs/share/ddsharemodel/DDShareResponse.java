// Stand-in for the share SDK's response model (an outside share service): a share's result.
package ddsharemodel;

public class DDShareResponse {
    public int errCode;
    private final int type;

    public DDShareResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
