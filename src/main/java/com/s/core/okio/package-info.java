/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.s.core.okio;

import javax.annotation.ParametersAreNonnullByDefault;
