/*
 * Training record as mapped from JSON, with plain getters and setters. It covers the scores,
 * ordering, timing, sizes and content sources of one training: PDF, URL, HTML, SCORM, sections and
 * final test. Fields marked @ValidationRule carry either canBeDefault = false or canBeNull =
 * false, and the canBeDefault ones start at the Values defaults rather than 0. @SerializedName
 * maps snake_case keys such as category_id onto camel-case fields.
 */
package com.elberex.core.data.api.dto.training;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.data.api.Html;
import com.elberex.core.data.beans.UrlBean;
import com.elberex.core.data.common.dto.TestSettingDto;
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule;
import com.elberex.core.services.synchronization.synchronizer.validation.Values;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingDTO {

    /**
     * id, categoryId and order are all marked canBeDefault = false and start at Values.DEFAULT_INT
     * instead of 0.
     */
    @ValidationRule(canBeDefault = false)
    private int id = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    @SerializedName("category_id")
    private int categoryId = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    @SerializedName("order")
    private int order = Values.DEFAULT_INT;
    /**
     * The per-kind scores (mcq, dnd, final) and the total scores are separate fields; nothing in
     * this class derives one from the others.
     */
    @ValidationRule(canBeDefault = false)
    @SerializedName("scores_mcq")
    private int scoresMcq = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    @SerializedName("scores_dnd")
    private int scoresDnd = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    @SerializedName("scores_final")
    private int scoresFinal = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    private int scores = Values.DEFAULT_INT;
    /**
     * updatedAt is the only field that starts at Values.DEFAULT_LONG.
     */
    @ValidationRule(canBeDefault = false)
    @SerializedName("updated_at")
    private long updatedAt = Values.DEFAULT_LONG;
    @ValidationRule(canBeDefault = false)
    @SerializedName("turns_count")
    private int turnsCount = Values.DEFAULT_INT;
    @ValidationRule(canBeDefault = false)
    private long duration = Values.DEFAULT_INT;
    /**
     * timeLimit has no rule and starts at 0; it is kept apart from duration.
     */
    @SerializedName("time_limit")
    private long timeLimit;
    /**
     * fullSize is marked canBeNull = false and holds the sd and hd sizes.
     */
    @ValidationRule(canBeNull = false)
    @SerializedName("full_size")
    private TrainingSize fullSize;
    /**
     * isNew, isRating and isRequired are int flags read from is_new, is_rating and is_required;
     * this class does not interpret their values.
     */
    @SerializedName("is_new")
    private int isNew;
    /**
     * name is the only String marked canBeNull = false; description and the media fields have no
     * rule.
     */
    @ValidationRule(canBeNull = false)
    private String name;
    private String description;
    /**
     * image and imageWide come from separate keys, and neither getter falls back to the other.
     */
    private Image image;
    @SerializedName("image_wide")
    private Image imageWide;
    private String[] tags;
    /**
     * pdf, url, html and scorm are independent optional sources. The class neither requires any of
     * them nor limits how many are set.
     */
    @SerializedName("pdf")
    private ApiFile pdf;
    @SerializedName("url")
    private UrlBean url;
    @SerializedName("html")
    private Html html;
    @SerializedName("scorm")
    private ApiFile scorm;
    /**
     * sections and finalTest have no rule and may stay null.
     */
    private List<SectionDto> sections;
    @SerializedName("final_test")
    private FinalTestDTO finalTest;
    @SerializedName("is_rating")
    private int isRating;
    @SerializedName("custom_settings")
    private TestSettingDto customSettings;

    /**
     * isRequired is not a constructor parameter, so objects built by the constructor keep 0 until
     * setIsRequired is called.
     */
    @SerializedName("is_required")
    private int isRequired;

    /**
     * Assigns every field except isRequired from its arguments, overriding the Values defaults set
     * by the field initializers.
     */
    public TrainingDTO(int id, int categoryId, int order, int scoresMcq, int scoresDnd, int scoresFinal, int scores, long updatedAt, int turnsCount, long timeLimit, int timeLimit1, long duration, TrainingSize fullSize, int isNew, String name, String description, Image image, Image imageWide, String[] tags, ApiFile pdf, UrlBean url, Html html, ApiFile scorm, List<SectionDto> sections, FinalTestDTO finalTest, int isRating, TestSettingDto customSettings) {
        this.id = id;
        this.categoryId = categoryId;
        this.order = order;
        this.scoresMcq = scoresMcq;
        this.scoresDnd = scoresDnd;
        this.scoresFinal = scoresFinal;
        this.scores = scores;
        this.updatedAt = updatedAt;
        this.turnsCount = turnsCount;
        this.timeLimit = timeLimit;
        this.duration = duration;
        this.fullSize = fullSize;
        this.isNew = isNew;
        this.name = name;
        this.description = description;
        this.image = image;
        this.imageWide = imageWide;
        this.tags = tags;
        this.pdf = pdf;
        this.url = url;
        this.html = html;
        this.scorm = scorm;
        this.sections = sections;
        this.finalTest = finalTest;
        this.isRating = isRating;
        this.customSettings = customSettings;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getScoresMcq() {
        return scoresMcq;
    }

    public void setScoresMcq(int scoresMcq) {
        this.scoresMcq = scoresMcq;
    }

    public int getScoresDnd() {
        return scoresDnd;
    }

    public void setScoresDnd(int scoresDnd) {
        this.scoresDnd = scoresDnd;
    }

    public int getScoresFinal() {
        return scoresFinal;
    }

    public void setScoresFinal(int scoresFinal) {
        this.scoresFinal = scoresFinal;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getTurnsCount() {
        return turnsCount;
    }

    public void setTurnsCount(int turnsCount) {
        this.turnsCount = turnsCount;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public TrainingSize getFullSize() {
        return fullSize;
    }

    public void setFullSize(TrainingSize fullSize) {
        this.fullSize = fullSize;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public ApiFile getPdf() {
        return pdf;
    }

    public void setPdf(ApiFile pdf) {
        this.pdf = pdf;
    }

    public UrlBean getUrl() {
        return url;
    }

    public void setUrl(UrlBean url) {
        this.url = url;
    }

    public Html getHtml() {
        return html;
    }

    public void setHtml(Html html) {
        this.html = html;
    }

    public ApiFile getScorm() {
        return scorm;
    }

    public void setScorm(ApiFile scorm) {
        this.scorm = scorm;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<SectionDto> getSections() {
        return sections;
    }

    public void setSections(List<SectionDto> sections) {
        this.sections = sections;
    }

    public FinalTestDTO getFinalTest() {
        return finalTest;
    }

    public void setFinalTest(FinalTestDTO finalTest) {
        this.finalTest = finalTest;
    }

    public int getIsRating() {
        return isRating;
    }

    public void setIsRating(int isRating) {
        this.isRating = isRating;
    }

    public TestSettingDto getCustomSettings() {
        return customSettings;
    }

    public void setCustomSettings(TestSettingDto customSettings) {
        this.customSettings = customSettings;
    }

    public Image getImageWide() {
        return imageWide;
    }

    public void setImageWide(Image imageWide) {
        this.imageWide = imageWide;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

}
