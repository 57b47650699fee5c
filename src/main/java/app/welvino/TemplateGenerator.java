/*
 * Builds template records from database rows and stores each one through DesignDbHelper. generate
 * imports sample data, loads the generator masters for a fixed key, and first counts their
 * matching sticker packs to report a page total. It then walks every master, sticker pack and font
 * style, fills a DetailedMediaItem from the master's attributes, the pack's colors and the first
 * text pack, and inserts it. Music comes from an in-memory table of tracks per category, which is
 * built on first use and walked round-robin through a per-category cursor. The pack's background
 * color is reduced to a fixed swatch by ColorPalette.classifyColor.
 */
package app.welvino;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SizeF;

import app.design.DesignDbHelper;
import app.design.master.ColorPaletteMaster;
import app.design.master.FontStyleMaster;
import app.design.master.StickerPack;
import app.design.master.TemplateGeneratorMaster;
import app.design.master.TextPack;
import app.model2.DetailedMediaItem;
import app.progress.ProgressListener;

import com.fennotro.openglpresenter.kotlincompose.data.database.TemplateGeneratorDataBase;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TemplateGenerator {

    /**
     * Stays null until the first nextTrack call runs initTracks. Each list keeps insertion order,
     * and a file listed under several categories is a separate entry in each.
     */
    private Map<String, List<String>> tracksByCategory;
    /**
     * Cursor per category into tracksByCategory. addTrack seeds it to 0 whenever it creates a
     * category list, and nextTrack relies on that when it unboxes the value.
     */
    private Map<String, Integer> nextTrackIndex = new HashMap<>();

    /**
     * Creates the list and its cursor on the first track of a category, then appends.
     * tracksByCategory must already be assigned, because containsKey is called on it first.
     */
    private void addTrack(String category, String trackUrl) {
        if (!tracksByCategory.containsKey(category)) {
            tracksByCategory.put(category, new ArrayList<>());
            nextTrackIndex.put(category, 0);
        }
        if (tracksByCategory != null && category != null
                && trackUrl != null && tracksByCategory.get(category) != null) {
            tracksByCategory.get(category).add(trackUrl);
        }
    }

    /**
     * Formats local time as yyyy-MM-dd HH:mm:ss. It uses java.time on API 26 and later and
     * SimpleDateFormat below that, and both give the same text layout.
     */
    private String currentDateTime() {
        String formattedDateTime = "";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LocalDateTime currentDateTime = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            formattedDateTime = currentDateTime.format(formatter);
        } else {
            // Fallback for API levels below 26
            Date currentDateTime = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            formattedDateTime = dateFormat.format(currentDateTime);
        }

        return formattedDateTime;
    }

    /**
     * A category with no list, including null, returns null and leaves every cursor unchanged.
     */
    private String nextTrack(String category) {
        if (tracksByCategory == null) {
            initTracks();
        }
        List<String> tracks = tracksByCategory.get(category);
        if (tracks == null || tracks.isEmpty()) {
            return null; // No tracks for this category
        }

        int currentIndex = nextTrackIndex.get(category);
        String track = tracks.get(currentIndex);
        // Update the index for the next call
        int nextIndexCount = (currentIndex + 1) % tracks.size();
        nextTrackIndex.put(category, nextIndexCount);

        return track;
    }

    /**
     * Replaces the whole table with five categories of 6, 6, 7, 8 and 3 tracks. Each category has
     * its own cursor, so picks in one never advance another.
     */
    private void initTracks() {
        tracksByCategory = new HashMap<>();

        addTrack("Baby Shower", "happy_cooking.mp3");
        addTrack("Baby Shower", "lil_skies_x_playboi.mp3");
        addTrack("Baby Shower", "the_lo_fi_collection.mp3");
        addTrack("Baby Shower", "hip_hop_swagger.mp3");
        addTrack("Baby Shower", "who_are_you.mp3");
        addTrack("Baby Shower", "trap_harp.mp3");

        addTrack("Birthday", "first_melody.mp3");
        addTrack("Birthday", "happy_cooking.mp3");
        addTrack("Birthday", "wavy_music.mp3");
        addTrack("Birthday", "the_lo_fi_collection.mp3");
        addTrack("Birthday", "hip_hop_swagger.mp3");
        addTrack("Birthday", "happy_birthday_acoustic_spot.mp3");

        addTrack("Graduation", "oldschool_drums.mp3");
        addTrack("Graduation", "drum.mp3");
        addTrack("Graduation", "lemon_pop_drums.mp3");
        addTrack("Graduation", "fast_and_fourios.mp3");
        addTrack("Graduation", "boom_bap_chill_drum.mp3");
        addTrack("Graduation", "basic_oldschool_drums.mp3");
        addTrack("Graduation", "sick_trap_beat.mp3");


        addTrack("Wedding", "first_melody.mp3");
        addTrack("Wedding", "acoustic_guitar.mp3");
        addTrack("Wedding", "emotional_piano.mp3");
        addTrack("Wedding", "guitar_satine.mp3");
        addTrack("Wedding", "hip_hop_swagger.mp3");
        addTrack("Wedding", "ska_clavi_riff.mp3");
        addTrack("Wedding", "name_of_love.mp3");
        addTrack("Wedding", "guitar_our_ligh.mp3");


        addTrack("Halloween", "halloween_scary_story.mp3");
        addTrack("Halloween", "halloween_spooky_dream.mp3");
        addTrack("Halloween", "ghost_waltz.mp3");
    }

    /**
     * Returns true on every path that finishes, and no path returns false.
     */
    public boolean generate(Context context, TemplateGeneratorDataBase dataBase, ProgressListener listener) {
        DesignDbHelper.getInstance(context).importSampleData(context);
        List<TemplateGeneratorMaster> templateGeneratorMasters =
                dataBase.getStickerPackSource().findByKey("Birthday");
        int subTotal = 0;
        // This first pass only counts sticker packs so onPageCount can report before the work starts.
        // Its findStickerPacks arguments must stay identical to the second pass, or the total will
        // not match the steps.
        for (TemplateGeneratorMaster templateGeneratorMaster : templateGeneratorMasters) {
            List<TextPack> textPacks = dataBase.getTextPackDao().getRandomTextPack(templateGeneratorMaster.getType(),
                    templateGeneratorMaster.getMainCategory(),
                    templateGeneratorMaster.getTheme(),
                    templateGeneratorMaster.getGender());
            List<StickerPack> stickerPacks = dataBase.getStickerQueryDao()
                    .searchByTags(
                            templateGeneratorMaster.getType(),
                            templateGeneratorMaster.getMainCategory(),
                            templateGeneratorMaster.getSubCategory(),
                            templateGeneratorMaster.getSubSubCategory(),
                            templateGeneratorMaster.getGender(),
                            templateGeneratorMaster.getTheme(),
                            templateGeneratorMaster.getSubTheme(),
                            templateGeneratorMaster.getDesignStyle());
            // The total is the sum of pack counts over all masters. Progress messages later go out
            // once per pack and font style, so a pack with no font styles or no text packs sends
            // none.
            subTotal = subTotal + stickerPacks.size();
        }
        if(listener != null)
            listener.onPageCount(subTotal);
        for (TemplateGeneratorMaster templateGeneratorMaster : templateGeneratorMasters) {
            if(listener != null)
                listener.onMessage("TemplateGeneratorLoop " + templateGeneratorMaster.getTemplateId());
            Log.d("TEMP_GEN","templateGeneratorMaster " + templateGeneratorMaster.getTemplateId());
            List<StickerPack> stickerPacks = dataBase.getStickerQueryDao()
                    .searchByTags(
                            templateGeneratorMaster.getType(),
                            templateGeneratorMaster.getMainCategory(),
                            templateGeneratorMaster.getSubCategory(),
                            templateGeneratorMaster.getSubSubCategory(),
                            templateGeneratorMaster.getGender(),
                            templateGeneratorMaster.getTheme(),
                            templateGeneratorMaster.getSubTheme(),
                            templateGeneratorMaster.getDesignStyle());
            for (StickerPack stickerPack : stickerPacks) {
                // Text packs are fetched again for each sticker pack, and only the first entry is
                // read. An empty result skips every font style of that pack, so the pack inserts
                // nothing.
                List<TextPack> textPacks = dataBase.getTextPackDao().getRandomTextPack(templateGeneratorMaster.getType(),
                        templateGeneratorMaster.getMainCategory(),
                        templateGeneratorMaster.getTheme(),
                        templateGeneratorMaster.getGender());
                // Font styles are looked up by the sticker pack id as a string. One template is
                // inserted per matching style, so a pack with no match produces no template.
                List<FontStyleMaster> fontStyleMasters =
                        dataBase.getFontStyleDao().getByName(String.valueOf(stickerPack.getStickerPackId()));
                for (int col = 0; col < fontStyleMasters.size(); col++) {
                    if(!textPacks.isEmpty()) {
                        if(textPacks.size() > 0) {
                            if (listener != null)
                                listener.onMessage("StickerPackLoop " + stickerPack.getStickerPackId());
                            // The palette combines the pack's own colors with id 1 and fixed extra
                            // swatches. Only its id and background color are read afterwards.
                            ColorPaletteMaster colorPaletteMaster = new ColorPaletteMaster(1, "Minimalist", "Soft", "Pastel",
                                    stickerPack.getColorType(), 210f,
                                    stickerPack.getBackgroundColor(), stickerPack.getHeadingTextColor(),
                                    stickerPack.getSubHeadingTextColor(), stickerPack.getNormalTextColor(),
                                    stickerPack.getAccentTextColor(), stickerPack.getSuperTextColor(),
                                    "#900C3F","#581845","#DAF7A6","#FFC300","#FF5733");
                            // The 3:4 ratio is fixed and only reported in the message. It is not
                            // stored on the item.
                            float widthRatio =  3.0f;
                            float heightRatio = 4.0f;
                            SizeF parentSizeRatio = new SizeF(widthRatio, heightRatio);
                            if(listener != null)
                            listener.onMessage("ParentWidthRatio " + widthRatio
                                    + " ParentHeightRatio " + heightRatio
                                    + " parentSizeRatio " + parentSizeRatio
                                    + " Layout Id = " + stickerPack.getLayoutId());
                            // A fresh item is built for each font style. The setter names do not
                            // describe the stored values; for example, the theme goes into
                            // thumbnail and the design style into subtitle. Readers of these
                            // records must use the same mapping.
                            DetailedMediaItem currentComposition = new DetailedMediaItem();
                            currentComposition.setPriority(5);
                            currentComposition.setOwner("TEMPLATE_GENERATOR");
                            currentComposition.setCaption(templateGeneratorMaster.getMainCategory());
                            currentComposition.setKey("TEMPLATE_GENERATOR");
                            currentComposition.setScaleX(0.0f);
                            currentComposition.setDetail(templateGeneratorMaster.getMainCategory());
                            currentComposition.setAuthor(templateGeneratorMaster.getSubCategory());
                            currentComposition.setSource(templateGeneratorMaster.getSubSubCategory());
                            currentComposition.setNote(templateGeneratorMaster.getGender());
                            currentComposition.setThumbnail(templateGeneratorMaster.getTheme());
                            currentComposition.setCategory(templateGeneratorMaster.getSubTheme());
                            currentComposition.setSubtitle(templateGeneratorMaster.getDesignStyle());
                            currentComposition.setDescription(templateGeneratorMaster.getOutputType());
                            currentComposition.setUrl(templateGeneratorMaster.getWithPhoto());
                            currentComposition.setExtra("");
                            currentComposition.setReference("English");
                            // Locale holds the palette id passed as 1 above, format holds the
                            // layout id, and encoding holds the font style name.
                            currentComposition.setLocale(String.valueOf(colorPaletteMaster.getPaletteId()));
                            currentComposition.setFormat(String.valueOf(stickerPack.getLayoutId()));
                            currentComposition.setEncoding(String.valueOf(fontStyleMasters.get(col).getStyleName()));
                            currentComposition.setTimezone("1007 Mountain Drive, Gotham City");
                            currentComposition.setHash("PSMA");
                            // Signature records the creation time text, taken separately for each
                            // item.
                            currentComposition.setSignature(currentDateTime());
                            currentComposition.setSummary(templateGeneratorMaster.getType());
                            Log.i("Color Issue " , " Color =" + colorPaletteMaster.getBackgroundColor());
                            // Origin gets a swatch hex. For a background of #8B4513, s ≈ 0.86
                            // fails the brown test, the hue is 25°, giving orange, and v ≈ 0.55
                            // gives no tone, so the result is #FFA500.
                            currentComposition.setOrigin(ColorPalette.classifyColor(colorPaletteMaster.getBackgroundColor()));
                            currentComposition.setIconUrl("");
                            // Banner, video and audio URL fields hold text from the first text
                            // pack; the audio field gets its fifth text.
                            currentComposition.setBannerUrl(textPacks.get(0).getPrimaryName());
                            currentComposition.setVideoUrl(textPacks.get(0).getSecondaryName());
                            currentComposition.setAudioUrl(textPacks.get(0).getFifthText());


                                // This preview value is replaced below by the pack background.
                                currentComposition.setPreviewUrl(
                                        templateGeneratorMaster.getTheme()
                                                + templateGeneratorMaster.getDesignStyle());


                            // The beat table is read and parsed from assets again for every
                            // template inserted.
                            BeatTimesLoader beatTimesLoader = new BeatTimesLoader(context);   // The resulting map has String keys and lists of beat times
                            Map<String, List<Double>> beatTimes = beatTimesLoader.loadBeatTimes();
                            // Key and preview both become the pack background, so the
                            // TEMPLATE_GENERATOR key set earlier does not survive.
                            currentComposition.setKey(stickerPack.getBackground());
                            currentComposition.setPreviewUrl(stickerPack.getBackground());

                                // The track is chosen by main category, read back from detail.
                                // Birthday picks cycle through six files. A category missing from
                                // the table gives null, which is stored as "music/null" and as a
                                // null transcript.
                                String music_url =  nextTrack(currentComposition.getDetail()) ;

                            Log.i("MusicRK", "Category " +currentComposition.getDetail() + " Music Choosen " + music_url);

                            try {
                                beatTimes.get(music_url);
                            } catch (Exception ex) {
                                Log.d("BeatExcpetion", "ex = " + ex.toString());
                            }
                            currentComposition.setGenre("music/" + music_url);
                            currentComposition.setTranscript(music_url);
                            currentComposition.setSubtitleUrl("APP");
                            currentComposition.setRating(0.0f);
                            // One insert happens for each master, sticker pack and font style
                            // combination that has at least one text pack.
                            DesignDbHelper.getInstance(context).insertTemplate(currentComposition);
                        }
                    }
                }


            }
        }

        return true;
    }
}
