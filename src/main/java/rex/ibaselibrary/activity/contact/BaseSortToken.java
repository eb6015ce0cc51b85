/*
 * Base for list items that are grouped and sorted by index letter, reading from an optional
 * SortToken with fallbacks when it is missing.
 */
package rex.ibaselibrary.activity.contact;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

abstract public class BaseSortToken {
    /**
     * Gson skips this field in both directions when it is set to honour only exposed fields.
     */
    @Expose(serialize = false,deserialize = false)
    public SortToken sortToken;

    /**
     * Items with no token or an empty letter fall into the "#" group.
     */
    public String getSortKey(){
        if (null != sortToken && !TextUtils.isEmpty(sortToken.sortABC)) {
            return sortToken.sortABC;
        }
        {
            return "#";
        }
    }

    public double getOptionalSortKey(){
        if (null == sortToken) {
            // Items without a token get 0 as their numeric sort key.
            return 0;
        }else {
            return sortToken.optionalSortKey;
        }
    }
}
