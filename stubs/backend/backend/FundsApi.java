/* Backend stand-in (see Backend): balance, withdrawals, funds, deposit, payroll and statistics. */
package backend;

public class FundsApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.on("/courier/deposit/getDepositDesc", r -> Backend.ok(b.table("deposit").getJSONObject("desc")));
    }
}
