package news.chretien.auxpiedsdumaitre;

/**
 * Databinding config.
 */
public class DataBindingInfo {
}
