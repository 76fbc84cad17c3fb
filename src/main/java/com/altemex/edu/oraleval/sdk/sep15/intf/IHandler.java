/*
 * Declares an empty marker interface whose type parameter must be an enum type.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

public interface IHandler<T extends Enum> {
}
