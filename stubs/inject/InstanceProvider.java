package inject;

/**
 * Stand-in for the generated dependency factories of transport-runtime (javax.inject providers
 * under the library's own names): ConfigHolder's createPair copies the one that builds the
 * upload scheduler from the event store, its configuration and the context.
 */
public interface InstanceProvider {
    Object createPair();
}
