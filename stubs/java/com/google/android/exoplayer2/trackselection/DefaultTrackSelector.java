/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Selects tracks by its parameters: the preferred audio and text languages. It keeps the parameters
 * it is given; the stand-in player decodes nothing, so no track is switched.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    /**
     * The selection's constraints.
     */
    public static final class Parameters {

        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;

        private Parameters(String preferredAudioLanguage, String preferredTextLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
        }
    }

    /**
     * Builds Parameters, from none (no preferred languages) or from existing ones.
     */
    public static final class ParametersBuilder {

        private String preferredAudioLanguage;
        private String preferredTextLanguage;

        public ParametersBuilder() {
        }

        private ParametersBuilder(Parameters parameters) {
            preferredAudioLanguage = parameters.preferredAudioLanguage;
            preferredTextLanguage = parameters.preferredTextLanguage;
        }

        public ParametersBuilder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public Parameters build() {
            return new Parameters(preferredAudioLanguage, preferredTextLanguage);
        }
    }

    private Parameters parameters = new ParametersBuilder().build();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }
}
