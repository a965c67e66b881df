package com.ralroza.tvhome.custom;

/**
 * Icon-font glyphs. They are drawn in fonts/TVFont.ttf, a copy of DejaVu Sans, which holds
 * every character below.
 */
public class T {

    public enum FontFace {
        /** ⏏ cast to the set-top box */
        tvTouPing("\u23CF"),
        /** ★ a favourite */
        tvStar("\u2605"),
        /** ☆ not a favourite */
        tvStarNo("\u2606"),
        /** ➦ share */
        tvShare("\u27A6"),
        /** ✕ remove */
        close("\u2715"),
        /** ⊖ take the channel off the grid */
        circleReduce("\u2296"),
        /** ⊕ put the channel on the grid */
        circleAdd("\u2295"),
        /** ▶ the programme playing */
        tvPlaying("\u25B6"),
        /** ⬈ enter full screen */
        toFullScreen("\u2B08"),
        /** ⬋ leave full screen */
        exitFullScreen("\u2B0B");

        private final String mFont;

        FontFace(String font) {
            mFont = font;
        }

        public String getFont() {
            return mFont;
        }
    }
}
