/*
 * Marker type for views a presenter can attach; no methods.
 */
package com.ralnetor.compostion.mvp.base;

public interface IView {
}
