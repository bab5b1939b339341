package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** Stand-in (stubs/) for the platform's collection of data objects: the rows of a query or of a bill's entry. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
}
