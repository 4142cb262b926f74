/*
 * Holds a category's id and display name, both fixed by the constructor and read through getters,
 * with no other state or logic.
 */
package app.earlymorning.news.models;

/**
 * One news category of an edition. Util stores lists of it as JSON with Gson.
 */
public class ModelNewsCategory {
	private String categoryId;
	private String categoryName;

	public ModelNewsCategory(String categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
