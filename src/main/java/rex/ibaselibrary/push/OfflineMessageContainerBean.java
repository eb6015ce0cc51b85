/*
 * Wraps a single OfflineMessageBean in its public entity field.
 */
package rex.ibaselibrary.push;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
