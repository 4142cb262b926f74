/*
 * Holds app-wide constants: enums for the two list directions and the bundled font files,
 * preference and intent extra keys, push payload field names in two key sets, a placeholder id,
 * and the server endpoint templates.
 */
package app.earlymorning.news;

public class Constants {
	/**
	 * The values are declared in this order, so ordinal() gives 0 for newer and 1 for older.
	 */
	public static enum NEWS_INDEX {
		newer,
		older
	}

	/**
	 * Each constant carries an asset file name that Util.getHindiTypeface passes to
	 * Typeface.createFromAsset, so that file must exist under assets.
	 */
	public static enum FONT {
		SANJAYA("sanjaya.ttf"),
		MANGAL("mangal.ttf");

		private String fontname;

		private FONT(String fontname) {
			this.fontname = fontname;
		}

		public String getFont() {
			return fontname;
		}
	}

	public static final boolean DEBUGGED = false;
	public static final String EARLYMORNING_TAG = "<--Early Morning Logger-->";

	/**
	 * PREFS_NEWS_CATEGORY is the key under which Util stores and reads the category list as JSON.
	 */
	public static final String PREFS_NEWS_CATEGORY = "earlymorning.prefs.news.category";
	public static final String PREFS_POLL_DATA = "earlymorning.prefs.poll.data";
	public static final String SHARED_PREFS = "earlymorning.prefs";

	public static final String INTENT_PASS_DUMMY = "earlymorning.intent.dummy";
	public static final String INTENT_PASS_NEWS_CATEGORY = "earlymorning.intent.news.category";
	public static final String INTENT_PASS_NEWS_LIST = "earlymorning.intent.news.list";
	public static final String INTENT_PASS_CURRENT_DETAIL = "earlymorning.intent.current.detail";
	public static final String INTENT_PARSE_DATA = "com.parse.Data";

	public static final String PARSE_ALERT = "alert";
	/**
	 * The V1 and V2 sets name the same three fields, title, id and category, with long keys and
	 * one-letter keys respectively.
	 */
	public static final String PARSE_NEWS_TITLE_V1 = "newsTitle";
	public static final String PARSE_NEWS_ID_V1 = "newsId";
	public static final String PARSE_NEWS_CATEGORY_V1 = "newsCategory";
	public static final String PARSE_NEWS_TITLE_V2 = "t";
	public static final String PARSE_NEWS_ID_V2 = "i";
	public static final String PARSE_NEWS_CATEGORY_V2 = "c";
	public static final String PARSE_INSTALLATION_CHANNEL = "channels";
	public static final String PARSE_INSTALLATION_APP_VERSION = "appVersion";
	public static final String PARSE_POLL_QUERY = "q";
	public static final String PARSE_POLL_AVAILABLE = "v";

	/**
	 * AdapterNewsHeadlinesArray compares this value with an item's news id; a match centers the
	 * title and hides the date.
	 */
	public static final String DUMMY = "<dummy>";

	/**
	 * The base categories endpoint and its two variants differ only by the edition query
	 * parameter.
	 */
	public static final String EARLYMORNING_GET_CATEGORIES_URL = "http://news-portal.example/api/v2/get-categories.htm";
	public static final String EARLYMORNING_GET_CATEGORIES_URL_DELHI = "http://news-portal.example/api/v2/get-categories.htm?ed=delhi";
	public static final String EARLYMORNING_GET_CATEGORIES_URL_PATNA = "http://news-portal.example/api/v2/get-categories.htm?ed=bihar";
	/**
	 * The list, detail and vote templates contain angle-bracket tokens such as <CATEGORY> or
	 * <NEWSID>, which must be replaced with real values before a request; the two poll getters
	 * have no tokens.
	 */
	public static final String EARLYMORNING_GET_NEWS_LIST_URL = "http://news-portal.example/api/v2/get-news.htm?category=<CATEGORY>&index=<INDEX>&indexFrom=<INDEXFROM>";
	public static final String EARLYMORNING_GET_NEWS_DETAIL_URL = "http://news-portal.example/api/v2/get-news-details.htm?id=<NEWSID>";
	public static final String EARLYMORNING_GET_CURRENT_POLL_URL = "http://news-portal.example/api/v2/get-poll.htm";
	public static final String EARLYMORNING_GET_PREVIOUS_POLL_URL = "http://news-portal.example/api/v2/get-poll.htm?index=p";
	public static final String EARLYMORNING_POST_POLL_URL = "http://news-portal.example/api/v2/caste-vote.htm?id=<DEVICE_ID>&option=<POLL_CHOICE>";
}
