package de.galridor.asv.tools.segmentizer.config;

/**
 * Settings of the segmentizer; the encoding is that of its rule files.
 */
public class SegmentizerConfig {

    private final String encoding;

    public SegmentizerConfig(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }
}
