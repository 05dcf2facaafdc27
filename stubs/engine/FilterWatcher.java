package engine;

/** Stand-in for the job listener Glide's engine hands its job factory (see ActiveResource). */
public interface FilterWatcher {
}
