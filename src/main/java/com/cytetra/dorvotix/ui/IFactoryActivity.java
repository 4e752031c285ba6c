/*
 * Implemented by the host activity to supply the IFragmentFactory; fragments reach it by casting
 * getActivity().
 */
package com.cytetra.dorvotix.ui;

public interface IFactoryActivity {

    IFragmentFactory getFragmentFactory();
}
