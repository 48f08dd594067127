package logger.wood.seller;

import app.ads.AdActivity;

/**
 * Base of the screens without ads. AdActivity already holds and sets their context field.
 */
public class AppActivity extends AdActivity {
}
