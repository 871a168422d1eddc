/*
 * Declares a DNS service type that adds no members to BaseDnsService.
 */
package lorvemex;

public interface DnsService extends BaseDnsService {
}
