package pool;

/** Stand-in for the pool Glide's engine hands its job factory (see engine.ActiveResource). */
public interface InstancePool {
}
