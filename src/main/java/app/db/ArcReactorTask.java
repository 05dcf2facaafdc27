package app.db;

/**
 * A source of one value: a() gives the value, j() the text the source was built around.
 */
public interface ArcReactorTask {
    Object a();

    String j();
}
