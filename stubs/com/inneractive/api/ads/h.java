/*
 * Stand-in for an Inneractive ad SDK class under its shrunk name (ad services are not rebuilt
 * here): the table screen only declares a field of this type and never makes one.
 */
package com.inneractive.api.ads;

public class h {
}
