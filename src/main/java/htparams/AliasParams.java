/*
 * Plain data holder with one public string field, alias, and no behaviour.
 */
package htparams;

public class AliasParams {

    public String alias;

}
