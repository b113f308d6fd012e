package coins.model;

import app.coins.CoinPair;

import java.util.List;

/**
 * This interface provides access to a database of objects that can be represented as a multiple
 * row table, with groups of objects arranged in columns. Each column has a title and a description
 * and each object has also a title. It provides methods to obtain the content translated into
 * names.
 */
public interface SectionProvider {

    /**
     * Holds the lists as given. The two lists may differ in length: the category provider gives
     * one coin with many names.
     */
    class SectionContent {
        private List<CoinPair> coins;
        private List<String> names;

        public SectionContent(List<CoinPair> coins, List<String> names) {
            this.coins = coins;
            this.names = names;
        }

        public List<String> getNames() {
            return names;
        }

        public List<CoinPair> getCoins() {
            return coins;
        }
    }

    /**
     * Returns the number of sections.
     */
    int getSectionCount();

    /**
     * Returns the title of one item.
     */
    String getItemTitle(int position);

    /**
     * Returns the number of items.
     */
    int getItemCount();

    /**
     * Obtains the content associated with the given category.
     * @param section the section position.
     * @param position the item position in the section.
     */
    SectionContent getSectionContent(int section, int position);

    /**
     * Returns the title resource associated with the given section.
     * @param position the index of the section.
     */
    int getSectionTitleResId(int position);

    /**
     * Returns the maximum number of elements of one item in any section, for the application to be
     * able to draw a progress meter.
     * @param position the item position.
     */
    int getMaxCountForItem(int position);

    /**
     * Returns the subtitle for a section, like the country name.
     * @param section the section.
     */
    String getSectionSubtitle(int section);

    /**
     * Returns the fraction of the catalog that's been filled in. This method will usually perform
     * this computation by iterating on all the database objects.
     */
    float getCompletionRatio();
}
