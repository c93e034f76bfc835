/*
 * Flattens sectioned data into a single list adapter in which each section is one header row
 * followed by its items. Subclasses report how many sections and items there are and build the
 * views, while the final methods map a flat position to a section and an index within it and route
 * each position to a header or item view. Section count, per-section item counts, total count and
 * the per-position lookups are memoized. The two notify methods clear every memo, so one of them
 * must be called whenever the underlying data changes, or positions keep mapping to stale
 * sections.
 */
package cn.zallenia.jj.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zallenia.jj.view.HaveHeaderListView;

public abstract class SectionedAdapter extends BaseAdapter implements HaveHeaderListView.HeaderAdapter {

    /**
     * Both defaults are 0; a header's final type is offset by the item type count, so header and
     * item types never collide.
     */
    private static int sectionViewType = 0;
    private static int itemViewTypeDefault = 0;

    private SparseArray<Integer> itemIndexCache = new SparseArray<>();
    private SparseArray<Integer> sectionCache = new SparseArray<>();
    private SparseArray<Integer> sectionItemCountCache = new SparseArray<>();
    /**
     * -1 marks a value not yet computed, since 0 is a valid count for an empty adapter.
     */
    private int countCache = -1;
    private int sectionCountCache = -1;

    @Override
    public void notifyDataSetChanged() {
        sectionCache.clear();
        itemIndexCache.clear();
        sectionItemCountCache.clear();
        countCache = -1;
        sectionCountCache = -1;

        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {

        sectionCache.clear();
        itemIndexCache.clear();
        sectionItemCountCache.clear();
        countCache = -1;
        sectionCountCache = -1;

        super.notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        // Sections holding 2 and 3 items give (2 + 1) + (3 + 1) = 7 rows.
        int count;
        if (countCache >= 0) {
            count = countCache;
        } else {
            count = 0;
            // each section takes one header row plus its items
            for (int i = 0; i < getSectionCount(); i++) {
                count += getSectionItemCount(i) + 1;
            }
            countCache = count;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // A header position yields item index -1 here, which is passed on unchanged to
        // getItemInSection and getItemIdInSection.
        return getItemInSection(getSectionForPosition(position), getItemIndexInSection(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemIdInSection(getSectionForPosition(position), getItemIndexInSection(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getItemIndexInSection(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Header types come after the item types. With the defaults, a header is type 1 and an
            // item is type 0, which fits within a getViewTypeCount of 2.
            return getItemViewTypeCount() + getSectionViewType(getSectionForPosition(position));
        }

        return getItemViewTypeInSection(getSectionForPosition(position), getItemIndexInSection(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getSectionViewTypeCount() + getItemViewTypeCount();
    }


    @Override
    public final int getSectionForPosition(int position) {
        Integer cache = sectionCache.get(position);
        if (cache != null) {
            return cache;
        }

        int rPosition = position;
        int rSection = 0;

        for (int i = 0; i < getSectionCount(); i++) {
            int sectionItemCount = getSectionItemCount(i) + 1;
            int start = rSection;
            int end = rSection + sectionItemCount;

            if (rPosition >= start && rPosition < end) {
                sectionCache.put(position, i);
                return i;
            }

            rSection = end;
        }

        return 0;
    }

    public int getItemIndexInSection(int position) {
        Integer cache = itemIndexCache.get(position);
        if (cache != null) {
            return cache;
        }

        int rPosition = position;
        int rIndex = 0;

        for (int i = 0; i < getSectionCount(); i++) {
            int sectionItemCount = getSectionItemCount(i) + 1;
            int start = rIndex;
            int end = rIndex + sectionItemCount;

            if (rPosition >= start && rPosition < end) {
                // Subtracting the section's start and one more for its header gives the index:
                // position 4 in section 1 (start 3) gives 4 - 3 - 1 = 0, while the header position
                // 3 gives -1.
                rIndex = rPosition - rIndex - 1;
                itemIndexCache.put(position, rIndex);
                return rIndex;
            }
            rIndex = end;
        }

        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {

        int rPosition = position;

        for (int i = 0; i < getSectionCount(); i++) {
            if (rPosition == 0) {
                return true;
            }
            if (rPosition < 0) {
                break;
            }
            int sectionItemCount = getSectionItemCount(i) + 1;
            rPosition -= sectionItemCount;
        }

        return false;
    }

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract Object getItemInSection(int section, int position);

    public abstract long getItemIdInSection(int section, int position);

    /**
     * Item types must stay in [0, getItemViewTypeCount()) because header types are placed just
     * above that range.
     */
    public int getItemViewTypeInSection(int section, int position) {
        return itemViewTypeDefault;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionViewType(int position) {
        return sectionViewType;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public abstract int computeSectionItemCount(int section);

    /**
     * Memoized per section until the next notify call, so computeSectionItemCount runs at most
     * once per section between refreshes.
     */
    private int getSectionItemCount(int section) {
        Integer cache = sectionItemCountCache.get(section);

        int count;
        if (cache != null) {
            count = cache;
        } else {
            count = computeSectionItemCount(section);
            sectionItemCountCache.put(section, count);
        }
        return count;
    }

    public abstract int computeSectionCount();

    /**
     * As with the total count, -1 means the section count must be fetched again from
     * computeSectionCount.
     */
    private int getSectionCount() {
        int count;
        if (sectionCountCache >= 0) {
            count = sectionCountCache;
        } else {
            sectionCountCache = computeSectionCount();
            count = sectionCountCache;
        }
        return count;
    }

}
