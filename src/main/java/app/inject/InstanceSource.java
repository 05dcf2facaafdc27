package app.inject;

/** Creates the value it stands for each time it is asked. */
public interface InstanceSource {
    Object createValue();
}
