/*
 * Binds a location entry into a row with its key, its total entry count and a letter tile drawn
 * from the key. loadInBackground copies the key from the LocationEntry into a LetterTileModel, and
 * showResult sets both texts and asks ImageLoader.placeholder to render the tile. The row's value
 * must be a LocationEntry, since both phases cast it without checking.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import and.p2l.lib.calllog.LocationEntry;
import and.carrier.lib.lookup.ProfilePicHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevex.base.images.loader.ImageLoader;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.base.ui.ViewDataHolder;

public final class LetterTileHolder
        extends ThemedBase {
    TextView locationView;
    TextView countView;

    ImageView letterTile;

    public LetterTileHolder(View view) {
        super(0);
        this.setView(view);
    }

    /**
     * createResult and newResult both return a fresh LetterTileModel wrapping the current data.
     */
    @Override
    public final UiLoadTask.UiResult createResult() {
        return createState();
    }

    @Override
    public ViewDataHolder.HeaderResult newResult() {
        return createState();
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        locationView = view.findViewById(R.id.location);
        countView = view.findViewById(R.id.count);

        letterTile = view.findViewById(R.id.letter_tile);
    }

    @Override
    public void showResult(UiLoadTask.UiResult result) {
        super.showResult(result);

        LetterTileModel model = (LetterTileModel) result;
        ViewDataHolder.HeaderData headerData = (ViewDataHolder.HeaderData) result.data;
        LocationEntry location = (LocationEntry) headerData.value;

        locationView.setText(model.key);
        countView.setText(location.totalEntries);

        // The tile uses the same three-quarter profile-picture minimum size as call rows; for
        // example, a height of 80 gives 60.
        letterTile.setMinimumWidth((int) (0.75 * ProfilePicHolder.getInstance().width));
        letterTile.setMinimumHeight((int) (0.75 * ProfilePicHolder.getInstance().height));
        // The key is passed as both request arguments, so the tile is generated from the location
        // key.
        ImageLoader.ImageRequest email = new ImageLoader.ImageRequest(model.key, model.key, true);
        ImageLoader.placeholder.load(letterTile, email);
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
        super.loadInBackground(data, result);
        HeaderData headerData = (HeaderData) data;
        LetterTileModel model = (LetterTileModel) result;
        LocationEntry location = (LocationEntry) headerData.value;
        // The key is computed during loading so showResult only reads it from the model.
        model.key = location.getKey();
    }

    private LetterTileModel createState() {
        return new LetterTileModel(data);
    }

    public static final class LetterTileModel
            extends ViewDataHolder.HeaderResult {
        public String key;

        public LetterTileModel(ViewDataHolder.HeaderData data) {
            super(data);
        }

    }

}
