/*
 * An empty package-private class with no fields or methods.
 */
package com.tencent.klevin;

class EmptyHolder {
}
