/*
 * Declares an empty class with no fields or methods.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class ContextMenu {
}
