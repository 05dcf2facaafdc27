package app.functional;

/** Maps one value to another; CacheHelper wraps one to turn null results into empty Optionals. */
public interface Mapper {
    Object optionalOf(Object obj);
}
