/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.sylatec.util.swing.relativelayout;

class XmlConstraintBuilderClosure {}
