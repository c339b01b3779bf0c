package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Stand-in for GalleryFinal's CoreConfig: the context, image loader, theme and function settings
 * given to GalleryFinal.init. The stand-in picker keeps only the context (to find its photo folder).
 */
public class CoreConfig {

    private final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            // Drops the loader and theme; the library keeps both.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The options travel with each open call, so they are not kept here. */
        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
