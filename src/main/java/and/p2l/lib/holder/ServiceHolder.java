/*
 * Holds one BaseTask in a public field that can be reassigned.
 */
package and.p2l.lib.holder;

import com.albevex.core.tasks.BaseTask;

public class ServiceHolder {
    public BaseTask service;

    public ServiceHolder(BaseTask service) {
        this.service = service;
    }
}
