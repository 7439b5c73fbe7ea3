package net.misatro.rss;

/**
 * Images of a news item. NewsView only constructs it.
 */
public class GetNewsImage {
}
