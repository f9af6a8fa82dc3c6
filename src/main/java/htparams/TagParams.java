/*
 * Plain data holder with one public string array, tags, and no behaviour.
 */
package htparams;

public class TagParams {

    public String[] tags;

}
