/*
 * Holds the two promotion lists of a reply and decides whether an unclicked red dot is still to be
 * shown, compared with an earlier cached result. Lists grow through the add methods or by merging
 * another page. needShowReddot and synchroCache both copy the clicked flag from equal cached
 * entries onto this result's lproms, matching with AppPromotion.equals. gproms plays no part in
 * the red-dot logic.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryAppPromotionResult extends BasePageResult
{

    private static final long serialVersionUID = -7396583038744225751L;

    public ArrayList<AppPromotion> lproms;
    
    public ArrayList<AppPromotion> gproms;
    
    /**
     * Null input is ignored and the list is created on first use, so repeated calls accumulate
     * entries in call order.
     */
    public void addListProms(ArrayList<AppPromotion> item)
    {
        if (item != null)
        {
            if (lproms == null)
            {
                lproms = new ArrayList<AppPromotion>();
            }
            lproms.addAll(item);
        }
    }
    
    public void addGridProms(ArrayList<AppPromotion> item)
    {
        if (item != null)
        {
            if (gproms == null)
            {
                gproms = new ArrayList<AppPromotion>();
            }
            gproms.addAll(item);
        }
    }
    
    public List<AppPromotion> getListProms()
    {
        return lproms;
    }
    
    public List<AppPromotion> getGridProms()
    {
        return gproms;
    }
    
    /**
     * Unlike the add methods, this appends only to a list this result already has, so a null
     * lproms or gproms stays null. Because the parameter is this class, a call made through a
     * BasePageResult reference runs the base merge instead.
     */
    public void merge(QueryAppPromotionResult result)
    {
        super.merge(result);
        
        if (lproms != null && result != null && result.getListProms() != null)
        {
            lproms.addAll(result.getListProms());
        }
        if (gproms != null && result != null && result.getGridProms() != null)
        {
            gproms.addAll(result.getGridProms());
        }
    }
    
    /**
     * Returns true at the first unclicked lproms entry with reddot "1" when there is no cache, or
     * when an equal cached entry lacks reddot "1" plus the clicked flag. An entry with no equal
     * cached entry does not return true by itself. Entries found clicked in the cache are marked
     * clicked here, so this call changes the items. Example: cached A has reddot "1" and is
     * clicked, so the current A is marked and skipped. Cached B has reddot "0", so the current B
     * returns true.
     */
    public boolean needShowReddot(QueryAppPromotionResult cacheResult)
    {
        if (lproms != null)
        {
            for (AppPromotion item : lproms)
            {
                if (item == null)
                {
                    continue;
                }
                
                if (StringUtil.isSameText("1", item.reddot) == false)
                {
                    continue;
                }

                if (item.hasClickedReddot == true)
                {
                    continue;
                }
                
                if (cacheResult == null || cacheResult.lproms == null)
                {
                    return true;
                }
                
                for (AppPromotion cacheItem : cacheResult.lproms)
                {
                    if (cacheItem == null)
                    {
                        continue;
                    }
                    
                    if (cacheItem.equals(item) == true)
                    {
                        // The item's own flag is tested because an earlier equal cached entry in
                        // this loop may have set it already.
                        if ((StringUtil.isSameText("1", cacheItem.reddot) && cacheItem.hasClickedReddot) || item.hasClickedReddot)
                        {
                            item.hasClickedReddot = true;
                            continue;
                        }
                        
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Copies the clicked flag onto lproms items from equal cached entries that have reddot "1" and
     * are clicked. It only sets the flag, never clears it, and does not look at the item's own
     * reddot.
     */
    public void synchroCache(QueryAppPromotionResult cacheResult)
    {
        if (lproms == null || cacheResult == null || cacheResult.lproms == null)
        {
            return;
        }
        
        for (AppPromotion item : lproms)
        {
            if (item == null || cacheResult.lproms == null)
            {
                continue;
            }
            
            for (AppPromotion cacheItem : cacheResult.lproms)
            {
                if (cacheItem == null)
                {
                    continue;
                }
                
                if (cacheItem.equals(item) == true)
                {
                    if (StringUtil.isSameText("1", cacheItem.reddot) && cacheItem.hasClickedReddot)
                    {
                        item.hasClickedReddot = true;
                    }
                }
            }
        }
    }
    
}
