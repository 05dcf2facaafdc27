package app.notification;

/**
 * Declares no members. ConfigHolder keeps one as the payload of its type 6.
 */
public interface ArticleLoader {
}
