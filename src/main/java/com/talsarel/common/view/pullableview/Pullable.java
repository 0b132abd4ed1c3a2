/*
 * Two boolean queries that an implementer answers for pulling down and pulling up.
 */
package com.talsarel.common.view.pullableview;

public interface Pullable {   
    public boolean canPullDown();  
    public boolean canPullUp();  
}
