-- Schema of the web service stand-in's H2 database (MSSQLServer mode). The app's own SELECTs
-- (STRMAIN, STRSCHEME) run against Params, AgentMaster, Scheme and Customer as written.
CREATE TABLE Company (CompCode VARCHAR(5) PRIMARY KEY, CompanyName VARCHAR(60));
CREATE TABLE Branch (BranchCode VARCHAR(10) PRIMARY KEY, BranchName VARCHAR(60));
CREATE TABLE Operator (Oper_Code VARCHAR(10) PRIMARY KEY, OperName VARCHAR(40), Oper_Pass VARCHAR(20),
  BranchCode VARCHAR(10), CashCounterCode VARCHAR(10), Node_ID VARCHAR(10), AgentCode VARCHAR(10), UserCell VARCHAR(15));
CREATE TABLE AgentMaster (AgentCode VARCHAR(10) PRIMARY KEY, AgentName VARCHAR(40), de CHAR(1));
CREATE TABLE Params (Rno INT PRIMARY KEY, Area VARCHAR(40), City VARCHAR(40), Active CHAR(1));
CREATE TABLE Scheme (SchemeCode INT PRIMARY KEY, SchemeName VARCHAR(40), HomeNewSavAllow CHAR(1), HomeColl CHAR(1),
  Active CHAR(1), de CHAR(1), Installment INT, MetalCode VARCHAR(5), Rate DECIMAL(12,2));
CREATE TABLE Customer (CusCode INT PRIMARY KEY, CusName VARCHAR(60), Sof VARCHAR(60), DoorNo VARCHAR(20),
  Add1 VARCHAR(60), Add2 VARCHAR(60), Add3 VARCHAR(60), Area VARCHAR(40), City VARCHAR(40), Pincode VARCHAR(10),
  Phone VARCHAR(15), Cell VARCHAR(15), Email VARCHAR(60), BankName VARCHAR(60), BankAcNo VARCHAR(30),
  BankIFSCCode VARCHAR(15), IDProof VARCHAR(30), IDProofNo VARCHAR(30), de CHAR(1));
CREATE TABLE Savings (SavNo VARCHAR(20) PRIMARY KEY, CusCode INT, SchemeCode INT, AgentCode VARCHAR(10),
  Amount DECIMAL(12,2), OpenDate DATE, CloseDate DATE, BranchCode VARCHAR(10), Oper_Code VARCHAR(10));
CREATE TABLE Receipt (RecptNo INT PRIMARY KEY, SavNo VARCHAR(20), RecDate DATE, Amount DECIMAL(12,2), NoIns INT,
  Rate DECIMAL(12,2), Weight DECIMAL(12,3), Oper_Code VARCHAR(10), CashCounterCode VARCHAR(10), RefNo VARCHAR(20));
CREATE TABLE Track (DeviceId VARCHAR(40), CompCode VARCHAR(5), Latitude DOUBLE, Longitude DOUBLE, TrackTime TIMESTAMP);
