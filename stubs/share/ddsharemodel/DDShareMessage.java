// Stand-in for the share SDK's message model (an outside share service): the response to a shared message.
package ddsharemodel;

public class DDShareMessage extends DDShareResponse {
    public static final int TYPE = 100;

    public DDShareMessage() {
        super(TYPE);
    }
}
