package zennotec.launcher.evviro.models;

import java.util.List;

/**
 * The news server's answer to api/news, read by Gson: the stories of the asked country, category
 * and language.
 */
public class NewsResponse {
    public List<Article> articles;

    /** One story: pubDate is in one of ColorUtils.DATE_FORMATS, image may be missing. */
    public static class Article {
        public String title;
        public String link;
        public String source;
        public String image;
        public String pubDate;
    }
}
