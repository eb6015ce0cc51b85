package rex.ibaselibrary.push;

/**
 * Payload of an IM offline push (the "entity" of OfflineMessageContainerBean).
 */
public class OfflineMessageBean {
}
