/*
 * Holds one headline's id, title, date, details text, image flag and image path, all set once in
 * the constructor; writeToParcel and CREATOR turn it into parcel data and back.
 */
package app.earlymorning.news.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One headline. Parcelable, so lists of it travel in intents to ActivityNewsDetail.
 */
public class ModelNewsItem implements Parcelable {
	private String newsId;
	private String newsTitle;
	private String newsDate;
	private String newsDetails;
	private int hasImage;
	private String newsImagePath;

	public ModelNewsItem(String newsId, String newsTitle, String newsDate, String newsDetails, int hasImage, String newsImagePath) {
		this.newsId = newsId;
		this.newsTitle = newsTitle;
		this.newsDate = newsDate;
		this.newsDetails = newsDetails;
		this.hasImage = hasImage;
		this.newsImagePath = newsImagePath;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public int hasImage() {
		return hasImage;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	/**
	 * Writes the fields in exactly the order createFromParcel reads them back into the
	 * constructor: strings around a single int. Adding or moving a field needs both places changed
	 * together, or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(newsId);
		dest.writeString(newsTitle);
		dest.writeString(newsDate);
		dest.writeString(newsDetails);
		dest.writeInt(hasImage);
		dest.writeString(newsImagePath);
	}

	public static final Parcelable.Creator<ModelNewsItem> CREATOR = new Parcelable.Creator<ModelNewsItem>() {
		@Override
		public ModelNewsItem createFromParcel(Parcel in) {
			return new ModelNewsItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
		}

		@Override
		public ModelNewsItem[] newArray(int size) {
			return new ModelNewsItem[size];
		}
	};
}
