/*
 * Base for cloud calls that pass their Pn, Rn and filter type on to a request object.
 */
package app.cloudlist2;

public abstract class BaseCloudRequest<T extends CloudRequestBase> extends CloudRequestBase {
  protected void copyPagingTo(CloudRequestBase target) {
    target.setPn(this.getPn());
    target.setRn(this.getRn());
    // setFilterType dispatches to any override, so a ListDetailRequest target stores the value in
    // its own field.
    target.setFilterType(this.getFilterType());
  }
}
