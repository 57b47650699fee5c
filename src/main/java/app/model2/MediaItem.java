/*
 * A parcelable media record with many metadata fields, mostly strings, plus a list of
 * OverlayComponent children. writeToParcel and the protected Parcel constructor define its wire
 * format as a fixed sequence of ints, floats, strings and the typed child list, and CREATOR
 * rebuilds items from it. The other members are plain getters and setters with no checks. Fields
 * declared at the top start with "" or 0, while those declared at the bottom start as null or 0,
 * so some getters return null and others "" on a fresh item.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MediaItem implements Parcelable {
    /**
     * A fresh item reports "" rather than null for caption and the other initialised text fields
     * in this group.
     */
    private String caption = "";

    // Common metadata
    private float alpha = 0f;
    /**
     * alpha and scaleX both start at 0f until their setters are called.
     */
    private float scaleX = 0f;
    private int sortOrder = 0;
    private int rank = 0;
    private String summary = "";
    private String detail = "";
    private String author = "";
    private String source = "";
    private String note = "";
    private String thumbnail = "";
    private String category = "";
    private String subtitle = "";
    private String description = "";
    private String url = "";
    private String extra = "";
    private String reference = "";
    private String locale = "";
    /**
     * Starts as an empty list, so writeToParcel writes a zero-length list rather than a null one
     * for a new item.
     */
    private ArrayList<OverlayComponent> children = new ArrayList<>();



    /**
     * Leaves every field at its declared default and does not touch the children list.
     */
    public MediaItem() {}

    // ---- Getters ----
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRank() { return rank; }
    public String getAuthor() { return author; }
    public String getSource() { return source; }
    public String getCategory() { return category; }
    public int getVersion() { return version; }
    public String getKey() { return key; }
    public String getChecksum() { return checksum; }
    public String getMimeType() { return mimeType; }
    public float getAlpha() { return alpha; }
    public float getScaleX() { return scaleX; }
    public String getPreviewUrl() { return previewUrl; }
    public String getThumbnail() { return thumbnail; }
    public String getSummary() { return summary; }
    public String getHash() { return hash; }
    public String getTimezone() { return timezone; }
    public String getUrl() { return url; }
    public String getOrigin() { return origin; }

    public String getOwner() { return owner; }

    // --- Setters with this. ---
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setHash(String hash) { this.hash = hash; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public void setUrl(String url) { this.url = url; }
    public void setOrigin(String origin) { this.origin = origin; }
    public void setOwner(String owner) { this.owner = owner; }
    public void setCaption(String caption) { this.caption = caption; }
    public void setLocale(String locale) { this.locale = locale; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setPath(String path) { this.path = path; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setLanguage(String language) { this.language = language; }
    public void setRegion(String region) { this.region = region; }



    public void setEncoding(String encoding) { this.encoding = encoding; }

    public String getCaption() {
        return caption;
    }

    public String getLocale() { return locale; }

    public void setNote(String note) { this.note = note; }
    public void setFlags(int flags) { this.flags = flags; }

    public String getIconUrl() { return iconUrl; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }

    public String getExtra() { return extra; }

    public void setMode(int mode) { this.mode = mode; }

    public String getSignature() { return signature; }

    public void setReference(String reference) { this.reference = reference; }

    public String getPath() { return path;}

    public void setFormat(String format) { this.format = format; }

    public String getSubtitle() { return subtitle; }

    public void setDetail(String detail) { this.detail = detail; }

    public String getLanguage() { return language; }

    public void setBannerUrl(String bannerUrl) { this.bannerUrl = bannerUrl; }

    public String getRegion() { return region; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getEncoding() { return encoding; }

    public void setDescription(String description) { this.description = description; }

    public String getNote() { return note; }


    public void setPriority(int priority) { this.priority = priority; }

    public int getFlags() { return flags; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }

    public int getSortOrder() { return sortOrder; }


    public void setWidth(int width) { this.width = width; }

    public int getMode() { return mode; }


    public void setHeight(int height) { this.height = height; }

    public String getReference() { return reference; }


    public void setRank(int rank) { this.rank = rank; }

    public String getFormat() { return format; }
    public void setAuthor(String author) { this.author = author; }

    public String getDetail() { return detail; }

    public void setSource(String source) { this.source = source; }

    public String getBannerUrl() { return bannerUrl; }
    public void setCategory(String category) { this.category = category; }

    public String getVideoUrl() { return videoUrl; }

    public void setVersion(int version) { this.version = version; }

    public String getDescription() { return description; }


    public void setKey(String key) { this.key = key; }

    public int getPriority() { return priority; }


    public void setChecksum(String checksum) { this.checksum = checksum; }


    public String getAudioUrl() { return audioUrl; }



    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    @Override
    public int describeContents() { return 0; }

    /**
     * The order here is the parcel format. The Parcel constructor reads the same types in the same
     * order, so adding, removing or moving a field means changing both in step, or every later
     * value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(key);
        dest.writeString(owner);
        dest.writeString(caption);
        dest.writeInt(priority);
        dest.writeString(mimeType);
        dest.writeString(checksum);

        dest.writeFloat(alpha);
        dest.writeInt(width);
        dest.writeFloat(scaleX);
        dest.writeInt(sortOrder);
        // Each child is written with its own writeToParcel, so subclass overrides add their extra
        // data.
        dest.writeTypedList(children);
        dest.writeInt(rank);
        dest.writeInt(height);
        dest.writeString(path);
        // The flags parameter shadows the field, so this.flags is needed to write the stored value
        // instead of the parcel flags.
        dest.writeInt(this.flags);
        dest.writeInt(mode);
        dest.writeString(summary);
        dest.writeString(detail);
        dest.writeString(author);
        dest.writeString(source);
        dest.writeString(note);
        dest.writeString(thumbnail);
        dest.writeString(category);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(extra);
        dest.writeString(reference);
        dest.writeString(locale);
        dest.writeString(format);
        dest.writeString(encoding);
        dest.writeString(language);
        dest.writeString(region);
        dest.writeString(timezone);
        dest.writeString(hash);
        dest.writeString(signature);
        // summary goes into the parcel a second time here, and the reader reads it again at the
        // same position, so the two slots must be kept or removed together.
        dest.writeString(summary);
        dest.writeString(origin);
        dest.writeString(iconUrl);
        dest.writeString(bannerUrl);
        dest.writeString(videoUrl);
        dest.writeString(audioUrl);
        dest.writeString(previewUrl);
    }

    /**
     * The fields are filled in the same order they were written; String fields written as null
     * come back as null, not "".
     */
    protected MediaItem(Parcel in) {
        version = in.readInt();
        key = in.readString();
        owner = in.readString();
        caption = in.readString();
        priority = in.readInt();
        mimeType = in.readString();
        checksum = in.readString();
        alpha = in.readFloat();
        width = in.readInt();
        scaleX = in.readFloat();
        sortOrder = in.readInt();
        // Each child is rebuilt through OverlayComponent.CREATOR, so the restored list holds
        // whatever that creator builds for each entry.
        children = in.createTypedArrayList(OverlayComponent.CREATOR);
        rank = in.readInt();
        height = in.readInt();
        path = in.readString();
        flags = in.readInt();
        mode = in.readInt();
        summary = in.readString();
        detail = in.readString();
        author = in.readString();
        source = in.readString();
        note = in.readString();
        thumbnail = in.readString();
        category = in.readString();
        subtitle = in.readString();
        description = in.readString();
        url = in.readString();
        extra = in.readString();
        reference = in.readString();
        locale = in.readString();
        format = in.readString();
        encoding = in.readString();
        language = in.readString();
        region = in.readString();
        timezone = in.readString();
        hash = in.readString();
        signature = in.readString();
        // This second read matches the second summary write and replaces the first read with the
        // same string.
        summary = in.readString();
        origin = in.readString();
        iconUrl = in.readString();
        bannerUrl = in.readString();
        videoUrl = in.readString();
        audioUrl = in.readString();
        previewUrl = in.readString();
    }

    /**
     * Android uses this to rebuild MediaItem instances and arrays from a parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override public MediaItem createFromParcel(Parcel in) { return new MediaItem(in); }
        @Override public MediaItem[] newArray(int size) { return new MediaItem[size]; }
    };

    /**
     * Unlike the fields at the top, these have no initialisers, so the Strings start as null and
     * the ints as 0.
     */
    private int version;
    private String key;
    private String owner;
    private int priority;
    private String mimeType;
    private String checksum;
    private int width;
    private int height;
    private String path;
    private int flags;
    private int mode;
    private String format;
    private String encoding;
    private String language;
    private String region;
    private String timezone;
    private String hash;
    private String signature;
    private String origin;
    private String iconUrl;
    private String bannerUrl;
    private String videoUrl;
    private String audioUrl;
    private String previewUrl;
}
