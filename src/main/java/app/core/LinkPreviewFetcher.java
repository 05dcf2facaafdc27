/*
 * Fetches a web page and finds the URL of its preview image. It sends a GET with browser-like
 * headers and reads at most 48 KiB. It cuts the text at the closing head tag, then tries four
 * patterns in a fixed order and resolves the first hit against the page URL. Any failure or lack
 * of a match gives null.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkPreviewFetcher {
    public static final Pattern ogImagePattern = Pattern.compile(
            "<meta[^>]+?(?:property|name)\\s*=\\s*[\"'](?:og:image|og:image:url|og:image:secure_url" +
            "|twitter:image|twitter:image:src)[\"']" +
            "[^>]+?content\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Covers meta tags that put the content attribute before the property or name attribute.
     */
    public static final Pattern ogImageReversedPattern = Pattern.compile(
            "<meta[^>]+?content\\s*=\\s*[\"']([^\"']+)[\"']" +
            "[^>]+?(?:property|name)\\s*=\\s*[\"'](?:og:image|og:image:url|og:image:secure_url" +
            "|twitter:image|twitter:image:src)[\"']",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Fallback for a link tag with rel set to image_src, taking its href.
     */
    public static final Pattern linkImageSrcPattern = Pattern.compile(
            "<link[^>]+?rel\\s*=\\s*[\"']image_src[\"']" +
            "[^>]+?href\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Matches a JSON "image" value that is either a plain string (group 1) or an object with a
     * "url" string (group 2).
     */
    public static final Pattern jsonImagePattern = Pattern.compile(
            "\"image\"\\s*:\\s*(?:\"([^\"]+)\"|\\{[^}]*?\"url\"\\s*:\\s*\"([^\"]+)\")",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    public static final Pattern headClosePattern = Pattern.compile(
            "</head\\s*>", Pattern.CASE_INSENSITIVE);

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String fetchImageUrl(String articleUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(articleUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml");
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(5000);

            int code = conn.getResponseCode();
            // Codes 200 through 399 go on to be read; any other code yields null.
            if (code < 200 || code >= 400) return null;

            String html;
            try (InputStream in = new BufferedInputStream(conn.getInputStream())) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int bytesRead;
                int total = 0;
                int maxBytes = 48 * 1024;
                // Each read asks for no more than the bytes left in the budget, so with 47000
                // bytes read the next read asks for at most 2152. The loop stops at end of stream
                // or once 49152 bytes are in.
                while ((bytesRead = in.read(chunk, 0, Math.min(chunk.length, maxBytes - total))) >= 0) {
                    buffer.write(chunk, 0, bytesRead);
                    total += bytesRead;
                    if (total >= maxBytes) break;
                }
                // Decoded as UTF-8 whatever charset the page declares, so a multibyte character
                // cut at the limit becomes a replacement character.
                html = buffer.toString("UTF-8");
            }

            // only the head is searched
            Matcher headClose = headClosePattern.matcher(html);
            // If the closing head tag is not in the bytes read, the whole buffer is searched.
            if (headClose.find()) {
                html = html.substring(0, headClose.end());
            }

            // Pattern order sets priority: og/twitter meta, then the reversed attribute order,
            // then link image_src, then JSON.
            Matcher m = ogImagePattern.matcher(html);
            if (m.find()) {
                return resolveUrl(articleUrl, unescapeHtml(m.group(1)));
            }

            m = ogImageReversedPattern.matcher(html);
            if (m.find()) {
                return resolveUrl(articleUrl, unescapeHtml(m.group(1)));
            }

            m = linkImageSrcPattern.matcher(html);
            if (m.find()) {
                return resolveUrl(articleUrl, unescapeHtml(m.group(1)));
            }

            m = jsonImagePattern.matcher(html);
            if (m.find()) {
                String src = m.group(1);
                // Group 1 is null when the object form matched, so the url from group 2 is used.
                if (src == null) src = m.group(2);
                return resolveUrl(articleUrl, unescapeHtml(src));
            }

        } catch (Throwable ignored) {
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Reached when no pattern matched or when anything was thrown.
        return null;
    }

    public static String resolveUrl(String base, String path) {
        if (path == null || path.isEmpty()) return null;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        try {
            URI baseUri = new URI(base);
            return baseUri.resolve(path).toString();
        } catch (Throwable e) {
            // Runs only when the base does not parse or the resolve throws, and then falls back to
            // https for scheme-relative paths.
            if (path.startsWith("//")) return "https:" + path;
            return null;
        }
    }

    public static String unescapeHtml(String s) {
        if (s == null) return null;
        // Only these three entities are turned back, with &amp; first, so &amp;#47; ends as a
        // slash.
        return s.replace("&amp;", "&")
                .replace("&#x2F;", "/")
                .replace("&#47;", "/");
    }
}
