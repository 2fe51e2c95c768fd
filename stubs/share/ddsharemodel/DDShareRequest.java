// Stand-in for the share SDK's request model (an outside share service): a request that a share app sends.
package ddsharemodel;

public class DDShareRequest {
}
