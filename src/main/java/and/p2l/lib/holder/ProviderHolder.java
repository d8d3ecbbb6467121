/*
 * Holds one ProviderBase.CallFilter in a public field that can be read and replaced.
 */
package and.p2l.lib.holder;

import and.p2l.lib.provider.calllog.ProviderBase;

final public class ProviderHolder {

    public ProviderBase.CallFilter provider;

    public ProviderHolder(ProviderBase.CallFilter provider) {
        this.provider = provider;
    }
}
