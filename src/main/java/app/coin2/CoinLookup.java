package app.coin2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translations of the catalogue's texts: for each text, its form in each language (the two-letter
 * sheet names of the catalogue workbook). A text with no form in the current language is shown as
 * it is.
 */
public class CoinLookup {
    private final Map<String, Map<String, String>> texts = new HashMap<>();
    private Locale locale = Locale.getDefault();

    public void add(String text, String language, String translation) {
        Map<String, String> forms = texts.get(text);
        if (forms == null) {
            forms = new HashMap<>();
            texts.put(text, forms);
        }
        forms.put(language.toLowerCase(Locale.ROOT), translation);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String translate(String text) {
        Map<String, String> forms = text == null ? null : texts.get(text);
        String translation = forms == null ? null : forms.get(locale.getLanguage());
        return translation != null ? translation : text;
    }

    public String getDescription(String text) {
        return translate(text);
    }
}
